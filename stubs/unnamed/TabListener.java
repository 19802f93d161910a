/* Replacement for the material tabs library (not served here): the listener a tab tells. */
package unnamed;

public interface TabListener {
	void onTabSelected(MaterialTab tab);
	void onTabReselected(MaterialTab tab);
	void onTabUnselected(MaterialTab tab);
}
