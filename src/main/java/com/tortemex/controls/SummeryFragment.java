/*
 * Fragment that shows a title and an image loaded from a URL. GetInstance packs both into the
 * arguments Bundle. onCreateView reads them back, inflates the summery layout and fills it through
 * GuiHelper. Passing them as arguments lets them survive when the system re-creates the fragment.
 */
package com.tortemex.controls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.R;
import com.tortemex.helpers.GuiHelper;

public class SummeryFragment extends Fragment {

    public static String TitleKey = "Title";
    public static String ImageUrlKey = "ImageUrl";

    /**
     * Puts title and imageUrl into the arguments under TitleKey and ImageUrlKey, then returns the
     * fragment, which shows them once it is added.
     */
    public static SummeryFragment GetInstance( String title, String imageUrl) {
        Bundle args = new Bundle();
        args.putString(TitleKey, title);
        args.putString(ImageUrlKey, imageUrl);

        SummeryFragment fragment = new SummeryFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments is non-null only if the fragment was given arguments, as GetInstance does.
        String title = args.getString(TitleKey);
        String imageUrl = args.getString(ImageUrlKey);

        // attachToRoot is false because the container attaches the returned view itself.
        View view = inflater.inflate(R.layout.summery, container, false);
        GuiHelper.SetText(view, R.id.summery_title, title);
        GuiHelper.SetImage(view, R.id.summery_image, imageUrl);

        return view;
    }
}
