/*
 * Builds its view in code from the ThumbModel stored in its arguments and loads the picture from
 * the model's file path. Taps go out on the default EventBus to whichever subscriber handles them.
 */
package com.quaderel.news.ui.photo.album;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.event.PhotoTapEvent;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * One picture of the album pager, whole on the screen; a tap posts PhotoTapEvent.
 */
public class PhotoSlideFragment extends Fragment {

    public static PhotoSlideFragment newInstance(ThumbModel model) {
        Bundle args = new Bundle();
        // Keeping the model in the arguments lets the framework restore it when it re-creates the
        // fragment.
        args.putParcelable("thumb", model);
        PhotoSlideFragment fragment = new PhotoSlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UnifyImageView image = new UnifyImageView(getContext());
        ThumbModel model = getArguments().getParcelable("thumb");
        // With no model or no path, the view stays empty but still posts taps.
        if (model != null && model.path != null) {
            image.setImageURI(Uri.fromFile(new File(model.path)));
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
