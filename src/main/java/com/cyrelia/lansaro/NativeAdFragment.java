/*
 * A pager page whose view is a FrameLayout that AdManager.showNativeAd fills with the ad given to
 * newInstance. With no ad, the page is an empty frame.
 */
package com.cyrelia.lansaro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.nativead.NativeAd;

import ads.AdManager;

/**
 * A home pager page that shows one native ad.
 */
public class NativeAdFragment extends Fragment {
    private NativeAd nativeAd;

    public static NativeAdFragment newInstance(NativeAd nativeAd) {
        NativeAdFragment fragment = new NativeAdFragment();
        // Held in a field, not in the arguments, so a fragment that the system re-creates has a
        // null ad and shows the empty frame.
        fragment.nativeAd = nativeAd;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout adContainer = new FrameLayout(requireContext());
        if (nativeAd != null) {
            AdManager.getInstance().showNativeAd(nativeAd, adContainer, requireActivity());
        }
        return adContainer;
    }
}
