/*
 * Shows the north and south ovation images obtained through NOAAParser. Each time the view is
 * created, an AsyncTask fetches both bitmaps off the main thread. Its onPostExecute then passes
 * them to updateView on the main thread, which sets them into two ImageViews if the view still
 * exists.
 */
package net.bu.aurora.ui.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.bu.aurora.R;
import net.bu.aurora.parsers.AuroraParser;
import net.bu.aurora.parsers.noaa.NOAAParser;

public class OvationsFragment extends Fragment {

    /**
     * Use this factory method to create a new instance
     * @return A new fragment OvationsFragment.
     */
    public static OvationsFragment newInstance() {
        OvationsFragment fragment = new OvationsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ovations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A fresh fetch starts on every view creation, including when the fragment returns from
        // the back stack.
        new UpdateOvationImagesTask().execute();
    }

    private void updateView(Bitmap north, Bitmap south) {
        // The view may be gone when the background task finishes
        View rootView = getView();
        if (rootView == null) return;

        ImageView img = (ImageView) rootView.findViewById(R.id.aurora_ovation_north);
        if (img != null) {
            // A null bitmap clears the image view.
            img.setImageBitmap(north);
        }

        img = (ImageView) rootView.findViewById(R.id.aurora_ovation_south);
        if (img != null) {
            img.setImageBitmap(south);
        }
    }

    /**
     * The fields carry the bitmaps from doInBackground to onPostExecute; they stay null if the
     * parser returns null.
     */
    public class UpdateOvationImagesTask extends AsyncTask<Void, Void, Void> {

        private Bitmap mNorth = null;
        private Bitmap mSouth = null;

        @Override
        protected Void doInBackground(Void... params) {
            AuroraParser parser = new NOAAParser();
            // The two images are fetched one after the other on the worker thread.
            mNorth = parser.getOvationNorthImage();
            mSouth = parser.getOvationSouthImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            updateView(mNorth, mSouth);
        }
    }
}
