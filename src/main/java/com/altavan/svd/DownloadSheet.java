/*
 * Bottom sheet offering actions for one video whose link and id arrive as the "vid_data" and
 * "vid_id" fragment arguments. Watch passes the link to WatchVideo through streamFB. Share sends
 * it as plain text through a chooser, and close just dismisses. Download starts an interstitial
 * load, then on API 23+ checks write-storage permission before calling the host's downloadFB. The
 * sheet relies on its host activity being an FBVActivity, because the download paths cast
 * getActivity() to it.
 */
package com.altavan.svd;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DownloadSheet extends BottomSheetDialogFragment {
    private RelativeLayout mRelDownload, mRelwatch, mRelShare, mRelclose;
    /**
     * Link and id of the video, read from the arguments in onCreateView; both stay null if the
     * arguments are absent.
     */
    private String vidData, vidID;
    FBVActivity act;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialoge_sheet, container, false);

        mRelDownload = v.findViewById(R.id.ds_rel_download);
        mRelwatch = v.findViewById(R.id.ds_rel_watch);
        mRelShare = v.findViewById(R.id.ds_rel_share);
        mRelclose = v.findViewById(R.id.ds_rel_close);
        act=new FBVActivity();
        // A missing arguments bundle throws here and the sheet dismisses itself, but the listeners
        // below are still attached and the view is still returned.
        try {
            Bundle bundle = getArguments();
            vidData = bundle.getString("vid_data");
            vidID = bundle.getString("vid_id");

        } catch (Exception e) {
            dismiss();
        }

        getFragmentManager().beginTransaction();

        mRelwatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // streamFB runs before dismiss so the activity it reads through getActivity() is
                // still attached when the intent is built.
                streamFB(vidData);
                dismiss();
            }
        });

        mRelShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, vidData);
                share.putExtra(Intent.EXTRA_SUBJECT, "Share via");
                startActivity(Intent.createChooser(share, "Share"));
                dismiss();
            }
        });

        mRelclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The ad load only starts here and finishes asynchronously, so the download
                    // below does not wait for the ad to appear or close.
                    showInterstitial();

                        // The static flag on FBVActivity is cleared before either download path
                        // runs, including the one that only requests permission.
                        FBVActivity.isSaved=false;
                        if (Build.VERSION.SDK_INT >= 23) {
                            askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                        } else {
                            ((FBVActivity) getActivity()).downloadFB(vidData, vidID);
                            FBVActivity.adscounter++;

                        }

                                    } catch (Exception e) {
                    // Any failure in this handler is logged under the tag "image" and the sheet
                    // stays open.
                    Log.e("image", e.getMessage());
                }
            }
        });

        return v;
    }

    private InterstitialAd mInterstitialAd;
    /**
     * Loads an interstitial with the unit id from R.string.interstitial_full_screen1 and shows it
     * over the host activity as soon as it loads. A failed load only logs the message and leaves
     * mInterstitialAd null.
     */
    private void showInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getActivity(),getString(R.string.interstitial_full_screen1), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("BottomSheet", "onAdLoaded");
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(getActivity());
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("BottomSheet", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * If the permission is already held, the download starts at once and FBVActivity.adscounter is
     * bumped, the same as in the pre-23 branch. If it is not held, the permission is requested
     * with requestCode whether or not a rationale applies, and no download starts from this sheet.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {

                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);

            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            }
        } else {
            ((FBVActivity) getActivity()).downloadFB(vidData, vidID);
            FBVActivity.adscounter++;
        }
    }

    /**
     * Opens WatchVideo with the link under the extra key "VU", which WatchVideo reads back in
     * onCreate. A failure to start it is caught and shown as a short toast.
     */
    public void streamFB(String v) {
        try {
            Intent intent = new Intent(getActivity().getApplicationContext(), WatchVideo.class);
            intent.putExtra("VU", v);
            startActivity(intent);
            Bundle bundle = new Bundle();
            bundle.putString("vedio_url", v);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Failed to load video!", Toast.LENGTH_SHORT).show();
        }
    }

}
