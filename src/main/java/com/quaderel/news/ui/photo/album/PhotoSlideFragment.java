package com.quaderel.news.ui.photo.album;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alnodor.news.core.event.PhotoTapEvent;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.view.UnifyImageView;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * One photo of the album preview, from its local file; a tap posts PhotoTapEvent (the preview
 * shows or hides its bars).
 */
public class PhotoSlideFragment extends Fragment {
    private static final String ARG_THUMB = "thumb";

    public static PhotoSlideFragment newInstance(ThumbModel thumbModel) {
        PhotoSlideFragment fragment = new PhotoSlideFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_THUMB, thumbModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UnifyImageView image = new UnifyImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ThumbModel thumb = getArguments() == null ? null : (ThumbModel) getArguments().getParcelable(ARG_THUMB);
        if (thumb != null && thumb.path != null) {
            image.setImageURI(Uri.fromFile(new File(thumb.path)).toString());
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PhotoTapEvent());
            }
        });
        return image;
    }
}
