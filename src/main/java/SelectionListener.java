/**
 * Declares one callback, onItemChanged, that receives the changed item.
 */
public interface SelectionListener {
	
	public void onItemChanged(Item item);
	
}
