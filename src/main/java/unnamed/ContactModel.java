/*
 * Immutable contact record holding a name, a number and a type code; ContactAdapter reads the name
 * and number.
 */
package unnamed;

public class ContactModel {
	private final String name;
	private final String number;
	private final int type;

	public ContactModel(String name, String number, int type) {
		this.name = name;
		this.number = number;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
