/*
 * Tries out a shared-element transition between two activities on Lollipop and later.
 * TestTransitionActivity hosts FragmentA, which shows one cover image whose transition name is its
 * title ID; clicking it starts TestTransitionBActivity with that view as the shared element.
 * TestTransitionBActivity postpones its enter transition and hosts FragmentB, whose list rows give
 * their images the same kind of title ID and resume the postponed transition just before a row is
 * drawn. Both activities inflate the same change-bounds transition, used for the return in the
 * first and for the entry in the second.
 */
package com.ralvavan.fanga.test_transition;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.fanga.R;
import com.ralvavan.storekit.StoreKitApplication;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.List;

public class TestTransitionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Window features must be requested before setContentView, and the transition APIs exist
        // only from Lollipop, so older devices get no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportRequestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition changeTransform = TransitionInflater.from(this).inflateTransition(R.transition.transition_changeboudn);
            // Only the return transition is set here; it runs when coming back from the second
            // activity.
            getWindow().setSharedElementReturnTransition(changeTransform);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_transition_activity_a);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // replace empties the container first, so when onCreate runs again after recreation there
        // is still one FragmentA rather than a stack of copies.
        ft.replace(R.id.test_transition_container, FragmentA.newInstance());

        ft.commit();
    }

    public static class TestTransitionBActivity extends AppCompatActivity {

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                supportRequestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
                Transition changeTransform = TransitionInflater.from(this).inflateTransition(R.transition.transition_changeboudn);
                getWindow().setSharedElementEnterTransition(changeTransform);
                // Holds the enter animation until a FragmentB row calls
                // startPostponedEnterTransition from its pre-draw listener.
                postponeEnterTransition();
            }

            super.onCreate(savedInstanceState);

            setContentView(R.layout.test_transition_activity_b);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.replace(R.id.test_transition_container, FragmentB.newInstance());

            ft.commit();
        }
    }

    public static class FragmentA extends Fragment {

        public static FragmentA newInstance() {
            return new FragmentA();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with a null parent, so the root's layout params from XML are not applied;
            // the inflater argument is not used.
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.test_transition_fragment_a, null, false);

            CacheSimpleDraweeView fragment_a_simpledrawee = view.findViewById(R.id.fragment_a_simpledrawee);

            Title title = new Title();
            // This ID serves as both the image key and the transition name, and it equals the ID
            // of FragmentB's first row, so those two images pair up.
            title.setId("com.fanga.bbproject");

            fragment_a_simpledrawee.setTransitionName(title.getId());

            // The same size point feeds both URL lookups; FragmentB's rows use 600 for the height
            // instead of 200.
            Point imageSizePoint = new Point(Integer.MAX_VALUE, 200);
            String imageUrlFromCache = CoverManager.getInstance(getContext()).getImageURLFromCache(imageSizePoint, title.getId(), null);
            String coverURL = CoverManager.getInstance(getContext()).getCoverURL(title, imageSizePoint, title.getId());

            fragment_a_simpledrawee.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getRoundItemPlaceHolderView(), ScalingUtils.ScaleType.FIT_CENTER));
            fragment_a_simpledrawee.setImageUrl(imageUrlFromCache, coverURL);

            fragment_a_simpledrawee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Below Lollipop the click does nothing, since the whole launch is inside this
                    // check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        // Looked up through the captured root view; this is the same image the
                        // listener is attached to.
                        View sharedElement = view.findViewById(R.id.fragment_a_simpledrawee);

                        Intent intent = new Intent(getActivity(), TestTransitionBActivity.class);
                        // The name in this pair must equal the transition name set on a view in
                        // FragmentB, here the title ID, for the framework to match the two views.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), Pair.create(sharedElement, sharedElement.getTransitionName()));
                        getActivity().startActivity(intent, options.toBundle());

                    }
                }
            });

            return view;
        }
    }

    public static class FragmentB extends Fragment {

        public static FragmentB newInstance() {
            return new FragmentB();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // As in FragmentA, the null parent means the XML layout params of the root are not
            // applied.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.test_transition_fragment_b, null, false);

            RecyclerView recyclerView = view.findViewById(R.id.test_transition_recyclerview);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

            TestFragmentAdapter adapter = new TestFragmentAdapter(getContext());

            List<Title> list = new ArrayList<>();

            Title first = new Title();
            first.setId("com.fanga.bbproject");
            list.add(first);
            adapter.setDataSet(list);

            // The list was already handed to the adapter, but the adapter keeps the same
            // reference, so this second title is shown too: getItemCount returns 2 by the time the
            // RecyclerView lays out.
            Title second = new Title();
            second.setId("com.fanga.tanatos");
            list.add(second);

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);

            return view;
        }

        public static class TestFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            private Context _context;
            private List<Title> _dataSet;

            public TestFragmentAdapter(Context context) {
                _context = context;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cellView = LayoutInflater.from(_context).inflate(R.layout.test_transition_fragment_b_cellview, parent, false);

                return new TestViewHolder(cellView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                // The cast assumes the root of the cell layout is a FrameLayout.
                FrameLayout frameLayout = (FrameLayout) holder.itemView;

                CacheSimpleDraweeView simpleDraweeView = frameLayout.findViewById(R.id.fragment_b_simpledrawee);

                Title title = _dataSet.get(position);

                // Height 600 here versus 200 in FragmentA, so both lookups use a different size
                // than the source image.
                Point imageSizePoint = new Point(Integer.MAX_VALUE, 600);
                String imageUrlFromCache = CoverManager.getInstance(_context).getImageURLFromCache(imageSizePoint, title.getId(), null);
                String coverURL = CoverManager.getInstance(_context).getCoverURL(title, imageSizePoint, title.getId());

                simpleDraweeView.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getRoundItemPlaceHolderView(), ScalingUtils.ScaleType.FIT_CENTER));
                simpleDraweeView.setImageUrl(imageUrlFromCache, coverURL);

                // Each row's transition name is its title ID; only the row whose ID matches
                // FragmentA's image, the first one, becomes the shared-element target.
                simpleDraweeView.setTransitionName(title.getId());


                // Called on every bind, so each bound row registers a one-shot listener, and the
                // first one to reach pre-draw resumes the transition.
                scheduleStartPostponedTransition(simpleDraweeView);

            }

            // Resumes the postponed enter transition once the shared element is about to be drawn.
            private void scheduleStartPostponedTransition(final View sharedElement) {
                sharedElement.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed at once so this listener runs only once per registration,
                        // because pre-draw fires before every frame.
                        sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);

                        // The cast relies on the adapter having been built with the host activity
                        // as its Context, which FragmentB passes through getContext().
                        AppCompatActivity activity = (AppCompatActivity) _context;
                        activity.startPostponedEnterTransition();

                        // Returning true lets the current frame go on to draw.
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return _dataSet.size();
            }

            public List<Title> getDataSet() {
                return _dataSet;
            }

            /**
             * Keeps the caller's list reference, so adding to that list later changes the item
             * count, as FragmentB does with its second title.
             */
            public void setDataSet(List<Title> _dataSet) {
                this._dataSet = _dataSet;
            }

            public static class TestViewHolder extends RecyclerView.ViewHolder {
                public TestViewHolder(View itemView) {
                    super(itemView);
                }
            }
        }
    }
}
