/*
 * Builds one pager page from its arguments bundle: the title, the caption, whether the caption
 * shows, and the photo, which comes from ImageCache or from an ImageLoadTask it starts. The bundle
 * is the page's lasting state. The ImageCache reference and captionPanel are plain fields that
 * last only as long as this instance and its view. setCaptionVisible writes the bundle as well as
 * the view, so a page rebuilt later shows the caption as it was last set.
 */
package com.mivorio.dev518376.app501069;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo pager: the photo with its title and caption below it. */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; newInstance writes the same four keys that onCreateView reads.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // The cache goes into a field, not into the arguments, because a Bundle cannot hold it; a
        // fragment the system recreates has it null, and onCreateView handles that.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ASSET_PATH);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // GONE rather than INVISIBLE, so a hidden caption takes no space under the photo.
        captionPanel.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        if (imageCache == null) {
            // a page restored by the pager after recreation
            imageCache = ImageCache.getInstance(getActivity());
        }
        // The tag must be set before loadDrawable, because a task started on a miss shows its
        // result only on a view still tagged with this path.
        photo.setTag(assetPath);
        // On a hit the cached drawable shows at once. On a miss loadDrawable returns null, so the
        // view stays empty until the task sets the photo.
        photo.setImageDrawable(imageCache.loadDrawable(assetPath, new ImageLoadTask(photo, assetPath)));
        // Long-pressing the photo opens the activity's context menu, whose choices arrive at the
        // activity's onContextItemSelected.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    public void setCaptionVisible(boolean show, boolean animate) {
        // The argument is updated even when there is no view, so a page that is off screen, or is
        // recreated later, starts with the latest setting.
        getArguments().putBoolean(CAPTIONS_VISIBLE, show);
        // Acts only on a real change: a panel already in the requested state is neither animated
        // nor touched, and before onCreateView captionPanel is null.
        if (captionPanel != null && (captionPanel.getVisibility() == View.VISIBLE) != show) {
            if (animate) {
                // The animation only fades; the visibility set right after it decides the final
                // state.
                captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        show ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
