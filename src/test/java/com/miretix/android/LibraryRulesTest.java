/*
 * Robolectric tests of shared helpers. They cover permission gating through BaseActivity,
 * TaskExecutor's background and main-thread dispatch, and BundleCreator keeping each value type.
 * They also cover HeaderFooterAdapter shifting positions and view types, and FileUtils creating
 * files and folders by relative name.
 */
package com.miretix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.miretix.android.bundle.BundleCreator;
import com.miretix.android.permission.Permissions;
import com.miretix.android.recyclerview.HeaderFooterAdapter;
import com.miretix.android.tools.FileUtils;
import com.miretix.android.thread.TaskExecutor;
import com.miretix.app.base.BaseActivity;
import com.miretix.shrinkes.R;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Pair;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    /**
     * A minimal concrete BaseActivity on the splash layout. It is public, static and has a
     * no-argument constructor, so Robolectric can instantiate it.
     */
    public static class HostActivity extends BaseActivity {
        public HostActivity() {
            super(R.layout.activity_splash);
        }
    }

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void permissionBlockWaitsForGrantAndDenialShowsRationale() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Both permissions start denied, so runWithPermission must request them and park the block
        // under the type's request code instead of running it.
        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        int[] runs = {0};
        activity.runWithPermission(Permissions.PermissionType.EXTERNAL_STORAGE, R.string.app_name, R.string.app_name,
                () -> { runs[0]++; return Unit.INSTANCE; });
        int code = Permissions.PermissionType.EXTERNAL_STORAGE.getRequestCode();
        assertEquals(0, runs[0]);
        assertTrue(activity.getPendingRequests().containsKey(code));

        // -1 and 0 are PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED. After a denial the
        // block stays parked and a rationale dialog is shown.
        activity.onRequestPermissionsResult(code, STORAGE, new int[]{-1, -1});
        assertEquals(0, runs[0]);
        assertTrue(activity.getPendingRequests().containsKey(code));
        assertNotNull(ShadowDialog.getLatestDialog());

        // Granting runs the parked block once and drops the request. A result for the unknown code
        // 99 is then reported as not handled.
        activity.onRequestPermissionsResult(code, STORAGE, new int[]{0, 0});
        assertEquals(1, runs[0]);
        assertFalse(activity.getPendingRequests().containsKey(code));
        assertFalse(activity.handlePermissionResult(99, STORAGE, new int[]{0}));

        // With the permissions already held, the block runs at once and takes runs to 2; this call
        // passes 0 for both string ids.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.runWithPermission(Permissions.PermissionType.EXTERNAL_STORAGE, 0, 0, () -> { runs[0]++; return Unit.INSTANCE; });
        assertEquals(2, runs[0]);
    }

    @Test
    public void taskExecutorRunsInBackgroundAndPostsToMain() throws Exception {
        AtomicReference<Thread> worker = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.INSTANCE.executeDefault(() -> { worker.set(Thread.currentThread()); done.countDown(); return Unit.INSTANCE; });
        // The latch waits at most 5 s for the worker, and the thread it recorded must differ from
        // the main looper's thread.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotEquals(Looper.getMainLooper().getThread(), worker.get());

        AtomicReference<Thread> poster = new AtomicReference<>();
        TaskExecutor.INSTANCE.post(() -> { poster.set(Thread.currentThread()); return Unit.INSTANCE; });
        // post only queues the block onto the main looper, so it has not run yet even though the
        // test itself is on the main thread. Idling the looper then runs it there.
        assertEquals(null, poster.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), poster.get());
    }

    /**
     * An enum value, to check that BundleCreator accepts enums alongside the primitive and string
     * types.
     */
    enum Mode { FAST }

    @Test
    public void bundleCreatorKeepsEachValueType() {
        Bundle bundle = BundleCreator.INSTANCE.createBundle(new Pair<>("i", 3), new Pair<>("l", 4L),
                new Pair<>("s", "text"), new Pair<>("b", true), new Pair<>("m", Mode.FAST), new Pair<>("d", 1.5));
        assertEquals(3, bundle.getInt("i"));
        assertEquals(4L, bundle.getLong("l"));
        assertEquals("text", bundle.getString("s"));
        assertTrue(bundle.getBoolean("b"));
        assertNotNull(bundle.get("m"));
        // A delta of 0.0 demands an exact match, which holds because 1.5 is exactly representable
        // as a double.
        assertEquals(1.5, bundle.getDouble("d"), 0.0);
    }

    @Test
    public void headerFooterAdapterShiftsPositionsAndTypes() {
        // Records the last position the wrapped adapter was asked to bind.
        int[] bound = {-1};
        RecyclerView.Adapter<RecyclerView.ViewHolder> data = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bound[0] = position; }
            @Override public int getItemCount() { return 2; }
            @Override public int getItemViewType(int position) { return 3; }
        };
        HeaderFooterAdapter<RecyclerView.ViewHolder> adapter = new HeaderFooterAdapter<>(data);
        FrameLayout parent = new FrameLayout(org.robolectric.RuntimeEnvironment.getApplication());
        View header = new View(parent.getContext());
        adapter.addHeader(header);

        // Two data items plus one header give a count of 3.
        assertEquals(3, adapter.getItemCount());
        // The header takes Integer.MIN_VALUE, and data type 3 at position 1 must come back as the
        // exact encoded value on the next line. Changing the adapter's type encoding breaks these
        // assertions.
        assertEquals(Integer.MIN_VALUE, adapter.getItemViewType(0));
        assertEquals(1073741826, adapter.getItemViewType(1));
        // A holder created for the header type wraps the very header view that was added.
        assertSame(header, adapter.onCreateViewHolder(parent, Integer.MIN_VALUE).itemView);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(holder, 2);
        // Wrapper position 2, minus one header, reaches the data adapter as position 1.
        assertEquals(1, bound[0]);

        // Item changes of the wrapped adapter reach the wrapper's observers, shifted past the header.
        StringBuilder seen = new StringBuilder();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { seen.append("+").append(start); }
            @Override public void onItemRangeRemoved(int start, int count) { seen.append("-").append(start); }
            @Override public void onItemRangeChanged(int start, int count) { seen.append("~").append(start); }
            @Override public void onItemRangeMoved(int from, int to, int count) { seen.append(from).append(">").append(to); }
        });
        data.notifyItemInserted(1);
        data.notifyItemRemoved(0);
        data.notifyItemChanged(1);
        data.notifyItemMoved(0, 1);
        // Each event is shifted by one header. Insert at 1 gives "+2", remove at 0 gives "-1",
        // change at 1 gives "~2", and move 0 to 1 gives "1>2".
        assertEquals("+2-1~21>2", seen.toString());
    }

    @Test
    public void fileUtilsCreateBareRelativeNames() throws Exception {
        // Relative names resolve against the working directory. Both are deleted in finally, which
        // works for the directory because it stays empty, so reruns start clean.
        File dir = new File("file-utils-dir.tmp"), file = new File("file-utils-file.tmp");
        try {
            FileUtils.INSTANCE.mkdirs(dir);
            FileUtils.INSTANCE.createFile(file.getPath());
            assertTrue(dir.isDirectory() && file.isFile());
        } finally {
            dir.delete();
            file.delete();
        }
    }
}
