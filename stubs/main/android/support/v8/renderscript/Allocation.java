// Stand-in for the support-v8 RenderScript library (android.support.v8.renderscript.Allocation): a
// thin wrapper handing on to the platform android.renderscript.Allocation.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * Forwards each call to the platform Allocation; MipmapControl holds only MIPMAP_NONE, unlike the
 * support library, which also has MIPMAP_FULL and MIPMAP_ON_SYNC_TO_TEXTURE.
 */
public class Allocation {

	public static final int USAGE_SCRIPT = android.renderscript.Allocation.USAGE_SCRIPT;

	public enum MipmapControl {
		MIPMAP_NONE(android.renderscript.Allocation.MipmapControl.MIPMAP_NONE);

		final android.renderscript.Allocation.MipmapControl platform;

		MipmapControl(android.renderscript.Allocation.MipmapControl platform) {
			this.platform = platform;
		}
	}

	final android.renderscript.Allocation allocation;

	private Allocation(android.renderscript.Allocation allocation) {
		this.allocation = allocation;
	}

	public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) {
		return new Allocation(android.renderscript.Allocation.createFromBitmap(rs.rs, b, mips.platform, usage));
	}

	public static Allocation createTyped(RenderScript rs, Type type) {
		return new Allocation(android.renderscript.Allocation.createTyped(rs.rs, type.type));
	}

	public Type getType() {
		return new Type(allocation.getType());
	}

	public void copyTo(Bitmap b) {
		allocation.copyTo(b);
	}
}
