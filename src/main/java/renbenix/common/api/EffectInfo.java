package renbenix.common.api;

/** One effect of the catalog: what it is, its icon, its shown name and its parameter string. */
public class EffectInfo {
	public enum Id {
		EFFECT, RANDOM, GOHST, CLASS_FUNNY, TILF_SHIFT
	}

	public Id id;
	public int icon;
	public String name;
	public String param;
}
