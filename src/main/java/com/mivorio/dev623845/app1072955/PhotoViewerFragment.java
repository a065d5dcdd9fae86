/*
 * Builds one viewer page from its argument bundle: title, caption and caption visibility are read
 * from it, and the photo is requested from a BitmapLoader after the image view is tagged with its
 * path. A cached drawable is shown at once; otherwise ThumbnailRequest sets it later if the tag
 * still matches. setCaptionVisible writes the arguments first and touches the panel only while a
 * view exists.
 */
package com.mivorio.dev623845.app1072955;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the asset photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private BitmapLoader bitmapLoader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionVisible, BitmapLoader bitmapLoader) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The loader is a plain field, not an argument, so it does not survive the system
        // recreating the fragment.
        fragment.bitmapLoader = bitmapLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A fragment restored by the pager has no loader handed in, so it makes its own.
        if (bitmapLoader == null) {
            bitmapLoader = BitmapLoader.create(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        String path = args.getString(ARG_PATH);
        // The path is set as the tag before the load starts, so a result arriving later can be
        // matched against it.
        photo.setTag(path);
        BitmapDrawable cached = bitmapLoader.load(path, new ThumbnailRequest(photo, path));
        if (cached != null) {
            photo.setImageDrawable(cached);
            // With the tag cleared, a later delivery for this path no longer matches and leaves
            // the view alone.
            photo.setTag(null);
        }
        // Registered with the hosting activity, so that activity's context-menu methods handle
        // long presses on the photo.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the reference cleared, setCaptionVisible skips the view while none exists, and the
        // fragment no longer holds the destroyed view.
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption. The state is kept in the arguments, so it also applies
     * to a view created later and survives the fragment's recreation.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionPanel != null) {
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate) {
                // Fades in when showing and out when hiding, over 300 ms.
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                captionPanel.startAnimation(fade);
            }
        }
    }
}
