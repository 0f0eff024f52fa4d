/*
 * Turns one JSON object string into a GameInfo. The constructor stores the text and creates an
 * empty GameInfo, parseInfo fills its fields, and getInfo returns it, so parseInfo must run first.
 * Each get helper reads one key and returns the given default when the object is null, the key is
 * absent or the read fails. Malformed JSON leaves the fresh GameInfo with only its field defaults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoParser {
	private GameInfo info;
	
	private String json;
	
	public GameInfoParser(String json)
	{
		this.json = json;
		
		info = new GameInfo();
	}
	
	public int getInt(JSONObject obj, String key, int defaultVal)
	{
		int result = defaultVal;
		
		if (obj != null && obj.has(key))
		{
			try {
				// The value is converted through its string form, so both 7 and "7" give 7, while
				// "abc" leaves defaultVal.
				result = Integer.parseInt(obj.get(key).toString().trim());							
			} catch (JSONException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	public GameInfo getInfo()
	{
		return info;
	}
	
	public String getString(JSONObject obj, String key, String defaultVal)
	{
		String result = defaultVal;
		
		if (obj != null && obj.has(key))
		{
			try {
				// A value of any type comes back as its trimmed string form; the number 3, for
				// example, becomes "3".
				result = obj.get(key).toString().trim();							
			} catch (JSONException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
		
	public String[] getStringArray(JSONObject obj, String key, String[] defaultVal)
	{
		String[] result = defaultVal;
		
		if (obj != null && obj.has(key))
		{
			try 
			{
				// If the key holds something other than a JSON array, getJSONArray throws and
				// defaultVal is returned.
				JSONArray array = obj.getJSONArray(key);
				
				List values = new ArrayList();
		        
		        for (int i = 0, count = array.length(); i < count; i++) 
		        {
		            values.add(array.getString(i) + "");
		        }
		        
		        result = (String[]) values.toArray(new String[0]);
				
						
			} catch (JSONException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		return result;
	}
	
	public void parseInfo()
	{
		try
		{
			JSONObject obj = new JSONObject(json);
			
			if (obj != null)
			{
				info.imageUrl = getString(obj, "img", "");				
				info.action = getString(obj, "action", "");
				info.packageName = getString(obj, "pname", "");
				// A missing or unparseable duration becomes 5. score, priority, title, subtitle
				// and description are not read here, so priority stays 0.
				info.duration = getInt(obj, "duration", 5);
				info.filters = getStringArray(obj, "filters", new String[0]);
				info.okTexts = getStringArray(obj, "ok", new String[0]);
				info.closeTexts = getStringArray(obj, "close", new String[0]);
				// A missing or empty tag gives a one-element array that holds an empty string, not
				// an empty array; "a,b" gives two tags.
				info.tags = getString(obj, "tag", "").split(",");
				info.name = getString(obj, "name", "Featured Game");
			}
		}catch (JSONException e){
			
		}catch (Exception e) {
			
		}
	}
	
}
