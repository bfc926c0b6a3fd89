/*
 * Shows one remote image that opens a web page when tapped, plus a cancel view. setData stores the
 * image address and the link, and onViewCreated reads them, so setData has to run before the view
 * is created. Tapping the image calls dismiss() and then launches WebActivity with the link.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetra.base.dialog.NormalDialog;
import com.bratetra.imgloader_lib.HsImageLoaderView;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.common.web.WebActivity;

public class LiveDialog extends NormalDialog {

    private String imageUrl;
    private String linkUrl;

    public LiveDialog setData(String imageUrl, String linkUrl) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animationStyle = R.style.enterExitAnimation;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_live, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
        });

        HsImageLoaderView imageView = view.findViewById(R.id.live_image);
        // The address comes from setData; loading is left to HsImageLoaderView.
        imageView.setImageUrl(imageUrl);

        imageView.setOnClickListener(v -> {
            dismiss();
            WebActivity.launchAgentWeb(getActivity(),linkUrl);
        });

    }
}
