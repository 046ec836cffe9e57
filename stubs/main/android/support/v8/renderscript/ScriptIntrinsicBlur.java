// Stand-in for the support-v8 RenderScript library (android.support.v8.renderscript.ScriptIntrinsicBlur):
// a thin wrapper handing on to the platform android.renderscript.ScriptIntrinsicBlur.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

	private final android.renderscript.ScriptIntrinsicBlur blur;

	private ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur blur) {
		this.blur = blur;
	}

	public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
		return new ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur.create(rs.rs, e.element));
	}

	public void setRadius(float radius) {
		blur.setRadius(radius);
	}

	public void setInput(Allocation ain) {
		blur.setInput(ain.allocation);
	}

	public void forEach(Allocation aout) {
		blur.forEach(aout.allocation);
	}
}
