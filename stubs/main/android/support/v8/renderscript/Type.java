// Stand-in for the support-v8 RenderScript library (android.support.v8.renderscript.Type): a thin
// wrapper handing on to the platform android.renderscript.Type.
package android.support.v8.renderscript;

public class Type {

	final android.renderscript.Type type;

	Type(android.renderscript.Type type) {
		this.type = type;
	}
}
