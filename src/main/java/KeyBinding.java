public class KeyBinding {
	private int keyCode;

	private String name;
	private String description;

	public KeyBinding(String name, String description, int keyCode) {
		this.name = name;
		this.description = description;
		this.keyCode = keyCode;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int code) {
		this.keyCode = code;
	}

	// name and description make item unique
	public boolean equals(Object obj) {
		if (obj instanceof KeyBinding) {
			KeyBinding binding = (KeyBinding) obj;
			return (this.name.equals(binding.getName())
					&& this.description.equals(binding.getDescription()));
		}
		return false;
	}
}
