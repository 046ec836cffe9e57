// Stand-in for the support-v8 RenderScript library (android.support.v8.renderscript.RenderScript): a
// thin wrapper handing on to the platform android.renderscript.RenderScript.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

	final android.renderscript.RenderScript rs;

	private RenderScript(android.renderscript.RenderScript rs) {
		this.rs = rs;
	}

	public static RenderScript create(Context context) {
		return new RenderScript(android.renderscript.RenderScript.create(context));
	}
}
