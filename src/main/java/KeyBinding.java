/**
 * Holds one key assignment: an action name, a phone key label and a changeable key code. Equality
 * compares only name and phone key, so a binding still equals its earlier self after setKeyCode
 * changes its code.
 */
public class KeyBinding {
	private int keyCode;

	private String name;
	private String phoneKey;

	public KeyBinding(String name, String phoneKey, int keyCode) {
		this.name = name;
		this.phoneKey = phoneKey;
		this.keyCode = keyCode;
	}

	public String getName() {
		return name;
	}

	public String getPhoneKey() {
		return phoneKey;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int code) {
		this.keyCode = code;
	}

	// name and phone key make item unique
	public boolean equals(Object obj) {
		if (obj instanceof KeyBinding) {
			KeyBinding binding = (KeyBinding) obj;
			return (this.name.equals(binding.getName())
					&& this.phoneKey.equals(binding.getPhoneKey()));
		}
		return false;
	}
}
