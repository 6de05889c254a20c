package com.ralvavan.fanga;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavan.fanga.activity.FangaDetailActivity;
import com.ralvavan.fanga.controller.FangaViewInitializer;
import com.ralvavan.fanga.controller.implement.SplashscreenFangaControllerImpl;
import com.ralvavan.storekit.listener.StoreKitControllerInitializedListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;

import stubserver.KioskApi;
import stubserver.StubServer;

/** The detail screens' tests: the splash's set-up, the detail activity from its extras, waiting and view look-ups. */
public final class DetailTestSupport {

    private DetailTestSupport() {
    }

    /** Starts the stub and runs what the splash runs (view factories, services, controllers). */
    public static void startApp() throws Exception {
        StubServer.start();
        new FangaViewInitializer().initializeViewFactories();
        new SplashscreenFangaControllerImpl(RuntimeEnvironment.getApplication(), new StoreKitControllerInitializedListener() {
            @Override
            public void onStoreKitControllerInitialized() {
            }
        }).initialize();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The stub and the kiosk's download states are shared by every test class: these issues are put
     * back unbought and undownloaded.
     */
    @SuppressWarnings("unchecked")
    public static void forget(String... issueIds) throws Exception {
        Field acquired = KioskApi.class.getDeclaredField("ACQUIRED");
        acquired.setAccessible(true);
        Field states = SourceKiosk.class.getDeclaredField("STATES");
        states.setAccessible(true);
        Map<String, ?> stateMap = (Map<String, ?>) states.get(null);
        for (String id : issueIds) {
            ((Set<String>) acquired.get(null)).remove(id);
            synchronized (stateMap) {
                stateMap.remove(id + "-content");
                stateMap.remove(id + "-preview");
            }
        }
    }

    public static FangaDetailActivity detail(Serializable item) {
        return start(new Intent(RuntimeEnvironment.getApplication(), FangaDetailActivity.class).putExtra("EXTRA_ITEM", item));
    }

    public static FangaDetailActivity detail(String id, Class<?> itemClass) {
        return start(new Intent(RuntimeEnvironment.getApplication(), FangaDetailActivity.class)
                .putExtra("EXTRA_ITEM_ID", id).putExtra("EXTRA_ITEM_CLASS", itemClass));
    }

    public static FangaDetailActivity start(Intent intent) {
        FangaDetailActivity activity = Robolectric.buildActivity(FangaDetailActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Idles the main looper until the condition holds (about 30 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                Thread.sleep(10);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The shown views of the given type under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The view types of the rows of the first list under root (shown or not). */
    public static List<Integer> rowTypes(View root) {
        List<Integer> types = new ArrayList<>();
        List<RecyclerView> lists = views(root, RecyclerView.class);
        RecyclerView.Adapter adapter = lists.isEmpty() ? null : lists.get(0).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    /**
     * Waits until the rows of the first list under root have matched each condition at some point
     * (the lists load their parts side by side, and a late answer may reset the rows).
     */
    @SafeVarargs
    public static void awaitRows(View root, final Predicate<List<Integer>>... conditions) throws InterruptedException {
        // Found shown or not: a list hidden behind the no-content view still gets rows.
        final RecyclerView list = firstList(root);
        final boolean[] seen = new boolean[conditions.length];
        final Runnable check = () -> {
            List<Integer> types = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                types.add(list.getAdapter().getItemViewType(i));
            }
            for (int i = 0; i < conditions.length; i++) {
                seen[i] |= conditions[i].test(types);
            }
        };
        check.run();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                check.run();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                check.run();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                check.run();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                check.run();
            }
        });
        await(() -> {
            check.run();
            for (boolean one : seen) {
                if (!one) {
                    return false;
                }
            }
            return true;
        });
    }

    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = firstList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Whether a shown TextView under root has exactly this text. */
    public static boolean shows(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return true;
            }
        }
        return false;
    }
}
