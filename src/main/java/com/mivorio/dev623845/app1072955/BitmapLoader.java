package com.mivorio.dev623845.app1072955;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *	Class responsible for loading bitmaps from asset files asynchronously. 
 */
public class BitmapLoader {
	
	public interface LoadListener {
		void onBitmapLoaded(BitmapDrawable bitmap);
	}

	protected static interface BitmapCache {
		public Bitmap getBitmap(String fileName);
		public void putBitmap(String fileName, Bitmap bitmap);
		public boolean containsBitmap(String fileName);
	}
	
	protected static final class MemoryBitmapCache implements BitmapCache {
		private final HashMap<String, SoftReference<Bitmap>> entries;
		
		public MemoryBitmapCache() {
			entries = new HashMap<String, SoftReference<Bitmap>>();
		}
		
		public final synchronized Bitmap getBitmap(String fileName) {
			// Entries are soft references, so a bitmap can be reclaimed under memory pressure;
			// this then returns null although containsBitmap is still true.
			return entries.get(fileName).get();
		}
		
		public final synchronized void putBitmap(String fileName, Bitmap bitmap) {
			entries.put(fileName, new SoftReference<Bitmap>(bitmap));
		}
		
		public final synchronized boolean containsBitmap(String fileName) {
			return entries.containsKey(fileName);
		}
	}
	
	/*
	 * Structure for passing load request information to the loading thread.
	 */
	class LoadRequest
	{
		public LoadRequest(String path, LoadListener listener) {
			this.path = path;
			this.listener = listener;
		}
		final String path;
		final LoadListener listener;
	}
	
	/*
	 * Thread-related objects
	 */
	private Thread thread;
	/**
	 * Created on the constructing thread's looper, so listener callbacks run on that thread, not
	 * the worker.
	 */
	private final Handler handler = new Handler();
	private final LoadWorker worker;
	private final ArrayList<LoadRequest> pending;
	
	final BitmapCache cache;
	
	/**
	 * Object's tag value.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = "com.mivorio.dev623845.app1072955.y";
	
	/**
	 * Creates a new BitmapLoader that stores cached bitmaps directly in the
	 * application's memory.
	 * @param context - Application context for accessing asset/file data.
	 * @return new BitmapLoader instance.
	 */
	public static BitmapLoader create(Context context) {
		
		return new BitmapLoader(new MemoryBitmapCache(), context);
	}
	
	/*
	 * Constructor
	 */
	private BitmapLoader(BitmapCache cache, Context context) {
		worker = new LoadWorker();
		thread = new Thread(worker);
		this.cache = cache;
		this.pending = new ArrayList<LoadRequest>();
		// Held weakly so the loader does not keep the context alive; once it is collected,
		// uncached requests get no callback.
		this.contextRef = new WeakReference<Context>(context);
	}
	
	private WeakReference<Context> contextRef = null;
	
	/**
	 * Worker thread object.
	 */
	final class LoadWorker implements Runnable {

		public LoadWorker() {
		}
		/**
		 * Method that runs on the worker thread.
		 */
		public final void run() {
			//Get next load request, if any.
			synchronized(this) {
				while(true) {
					// Requests are served in the order they were added. The worker stops under the
					// lock that load() adds under, leaving a new, unstarted thread for the next request.
					final LoadRequest request;
					synchronized(pending) {
						if(pending.isEmpty()) {
							thread = new Thread(worker);
							return;
						}
						request = pending.remove(0);
					}
					if(request == null)
						break;
					
					// containsBitmap alone is not enough because the soft reference may already be
					// cleared.
					if(cache.containsBitmap(request.path) && ((cache.getBitmap(request.path) != null))) {
						//Bitmap is already loaded and cached.
						handler.post(new Runnable() {

							public final void run() {
								if(request.listener != null) {
									// Read again on the handler thread, since the bitmap can be
									// reclaimed after the check; a null result means no callback.
									Bitmap bmp = cache.getBitmap(request.path);									
									if(bmp != null)
										request.listener.onBitmapLoaded(new BitmapDrawable(bmp));
								}
							}});
					}
					else {
						//Bitmap needs to be loaded from the assets.
						Context context = null;
						if(contextRef != null)
							context = contextRef.get();
						
						if(context != null) {
							try {
								InputStream stream = context.getResources().getAssets().open(request.path);
								try {
	
									// The size limit is taken from the display only while the
									// decoder has none; a non-positive size leaves its limits
									// unchanged.
									if(!BitmapDecoder.hasMaxSize()) {
										int desiredSize = DisplayHelper.getMaxImageSize();
										if(desiredSize > 0) {
											BitmapDecoder.maxHeight = desiredSize;
											BitmapDecoder.maxWidth = desiredSize;
										}
									}
	
									Bitmap bmp = BitmapDecoder.decode(stream,  BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
									
									// A failed decode is neither cached nor reported to the
									// listener.
									if(bmp != null) {	
										cache.putBitmap(request.path, bmp);
										final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
										handler.post(new Runnable() {
											public final void run() {
												if(request.listener != null) {
													request.listener.onBitmapLoaded(drawable);
												}
											}
										});
										
									}
									
								}
								finally {
									if(stream != null)
										stream.close();
								}
							}
							catch(IOException e) {
								//Bitmap failed to load.
							}
						}
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Loads the bitmap specified by path and passes to the loader's listener
	 * when loaded.
	 * @param path - Path to the file to load.
	 * @param listener - Callback listener that should receive the bitmap.
	 * @return the cached bitmap, or null if it is loaded in the background.
	 */
	public final BitmapDrawable load(final String path, LoadListener listener) {
		// A cache hit is returned at once and the listener is not called.
		if(cache.containsBitmap(path)) {
			Bitmap bmp = cache.getBitmap(path);
			if(bmp != null)
				return new BitmapDrawable(bmp);
		}
		
		// A Thread can start only once, so a worker that has stopped leaves a new one, which is
		// started here.
		synchronized(pending) {
			pending.add(new LoadRequest(path, listener));
			if(thread.getState() == Thread.State.NEW) {
				thread.start();
			}
		}
		
		return null;
	}
}
