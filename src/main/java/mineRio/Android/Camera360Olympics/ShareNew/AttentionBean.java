package mineRio.Android.Camera360Olympics.ShareNew;

import java.io.Serializable;

/** A user that the bound account follows: the name used after "@", the nick shown, and whether it is picked. */
public class AttentionBean implements Serializable {
	private String name;
	private String nick;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AttentionBean && String.valueOf(name).equals(String.valueOf(((AttentionBean) o).name));
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode();
	}
}
