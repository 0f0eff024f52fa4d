/*
 * Parses a string of {key=value} groups into a map of trimmed keys to trimmed values and ignores
 * text outside the braces. A null or blank input gives an empty map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class ParamParser
{
	public static Map parseParams(String params)
    {
		Map param = new HashMap();
        if (params == null || "".equals(params.trim()))
        {
            return param;
        }
        String ps = params.trim();
        while (true)
        {
            int paramStart = ps.indexOf('{');
            if (paramStart < 0)
                break;
            int paramEnd = ps.indexOf('}', paramStart);
            // An opening '{' with no closing '}' ends parsing and drops the rest of the string.
            if (paramEnd <= 0)
                break;
            String p = ps.substring(paramStart + 1, paramEnd);
            // Groups with no '=' or with '=' first, such as {=x}, are skipped. Only the first '='
            // splits, so {a=b=c} maps a to "b=c". A repeated key keeps its last value.
            if (p != null && p.indexOf("=") > 0)
            {
                int n = p.indexOf("=");
                param.put(p.substring(0, n).trim(), p.substring(n + 1).trim());
            }
            ps = ps.substring(paramEnd + 1);
        }
        
        return param;
    }
}
