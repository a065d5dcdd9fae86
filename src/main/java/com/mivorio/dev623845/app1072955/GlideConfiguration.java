package com.mivorio.dev623845.app1072955;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

	/**
	 * ARGB_8888 takes 4 bytes per pixel, e.g. 1080x1920 decodes to about 8.3 MB.
	 */
	@Override
	public final void a(GlideBuilder builder) {
		/*
		 * prefer ARGB_8888 when decoding images
		 */
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}

}
