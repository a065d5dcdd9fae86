/*
 * Acts as a Glide module whose only effect is telling Glide to prefer ARGB_8888 decoding, trading
 * more memory per pixel for full color and alpha; it registers no components.
 */
package com.mivorio.dev623845.app1072955;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {

	@Override
	public final void applyOptions(Context context, GlideBuilder builder) {
		/*
		 * prefer ARGB_8888 when decoding images
		 */
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(Context context, Glide glide) {
		// Nothing to register.
	}

}
