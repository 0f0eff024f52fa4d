package unnamed;

/**
 * One cell of the dragged line, saved when the drag direction is fixed so that a drag that forms
 * no group can be undone.
 * 
 */
public class CellSnapshot {
	public int pointer;

	public float x;

	public float y;

	public int column;

	public int row;

	/**
	 * The jewel type put back when the drag is undone.
	 */
	public int jewelType;
}
