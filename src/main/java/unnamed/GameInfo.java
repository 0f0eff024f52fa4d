/*
 * Data holder for one promoted game as GameInfoParser fills it, ordered by its priority field.
 */
package unnamed;

public class GameInfo implements Comparable
{
	public String name = "Featured Game";
	public String imageUrl;
	public String packageName;
	public String action;
	public String title;
	public String subtitle;
	public String description;
	public int score;
	public int duration;
	public String[] filters;
	public String[] okTexts;
	public String[] closeTexts;
	public String[] tags;
	
	public int priority = 0;
	
	/**
	 * Subtraction gives ascending order, so lower priority sorts first: 2 against 5 gives -3.
	 * compareTo casts its argument, so it accepts only GameInfo objects.
	 */
	public int comparePriority(GameInfo other)
	{
		return priority - other.priority;
	} 
	
	@Override
	public int compareTo(Object object) 
	{
		return this.comparePriority((GameInfo)object);
	}
}
