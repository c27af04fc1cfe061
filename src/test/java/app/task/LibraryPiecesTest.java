package app.task;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ShapeDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.QueuedTask;
import app.webview2.KeyedTaskQueue;
import compat.LifecycleCallbacks;
import compat.ReflectionCache;
import events.Result;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedList;
import menu.ActionHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import registry.Registry;
import registry.RegistryEntry;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets a freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Lambdas and the subscriber below cannot assign locals, so they write their results into
     * these slots.
     */
    private final Object[] got = new Object[2];

    @Test
    public void actionClickListenerRunsActionAndHandsTitleItemOnceMenuPrepared() {
        int[] runs = {0};
        new ActionClickListener(activity, (action.ClickAction) () -> runs[0]++, 0).onClick(null);
        assertEquals(1, runs[0]);

        ToolbarWrapper bar = new ToolbarWrapper();
        bar.toolbar = new View(activity);
        bar.title = "Page";
        // The proxy records the MenuItem passed to onMenuItemSelected. It returns false rather
        // than null for boolean methods, because a null would fail to unbox.
        bar.windowCallback = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (p, m, a) -> {
                    if (m.getName().equals("onMenuItemSelected")) got[0] = a[1];
                    return m.getReturnType() == boolean.class ? false : null;
                });
        ActionClickListener menu = new ActionClickListener(bar);
        // menuPrepared is still false, so the click must not reach the window callback.
        menu.onClick(null);
        assertNull(got[0]);
        bar.menuPrepared = true;
        menu.onClick(null);
        assertEquals("Page", ((MenuItem) got[0]).getTitle());
    }

    @Test
    public void searchDropdownPlacedFromAnchorPaddingsAndIcon() {
        // Without this flag the view keeps resolving to left-to-right, and setLayoutDirection(RTL)
        // below would change nothing.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        SearchView sv = new SearchView(activity);
        AutoCompleteTextView field = sv.mSearchSrcTextView;
        ShapeDrawable bg = new ShapeDrawable();
        bg.setPadding(8, 0, 8, 0);
        field.setDropDownBackgroundDrawable(bg);
        sv.mSearchPlate.setPadding(16, 0, 0, 0);
        SearchDropdownLayoutListener listener = new SearchDropdownLayoutListener(sv);

        // The anchor has width 0 here, so the offset stays 0 and the width stays WRAP_CONTENT
        // (-2).
        listener.onLayoutChange(sv, 0, 0, 0, 0, 0, 0, 0, 0);   // anchor not laid out
        assertEquals(0, field.getDropDownHorizontalOffset());
        assertEquals(-2, field.getDropDownWidth());

        sv.mDropDownAnchor.layout(0, 0, 300, 10);
        listener.onLayoutChange(sv, 0, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(-32, field.getDropDownHorizontalOffset());   // 16 - (8 + 32dp + 8dp)
        assertEquals(340, field.getDropDownWidth());

        // Only the offset changes with direction. The width stays 340 for a 300 px anchor.
        sv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        listener.onLayoutChange(sv, 0, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(-8, field.getDropDownHorizontalOffset());
        assertEquals(340, field.getDropDownWidth());
    }

    @Test
    public void urlFocusListenerKind0ForwardsToSavedListener() {
        SearchView sv = new SearchView(activity);
        // The saved listener must receive the SearchView, not the text field that actually changed
        // focus.
        sv.mOnQueryTextFocusChangeListener = (v, has) -> { got[0] = v; got[1] = has; };
        new UrlFocusListener(sv, 0).onFocusChange(sv.mSearchSrcTextView, true);
        assertSame(sv, got[0]);
        assertEquals(true, got[1]);
    }

    /**
     * EventBus posts on the caller's thread by default, so got[1] is already set when poster.run()
     * returns.
     */
    @Subscribe
    public void onResult(Result r) { got[1] = r; }

    @Test
    public void taskRunnerKinds0To6() throws Exception {
        // 0: tells the holder's listener, loads the adapter once the anchor is attached, clears the pending task
        ReferenceState state = new ReferenceState();
        state.actionHolder = new ActionHolder();
        state.actionHolder.listener = h -> got[0] = h;
        // The decor view is attached after setup(), so kind 0 takes the branch that loads the
        // adapter.
        state.anchorView = activity.getWindow().getDecorView();
        state.pendingTask = () -> {};
        CharSequenceAdapter adapter = new CharSequenceAdapter();
        adapter.source = new View(activity);
        new TaskRunner(state, 0, adapter).run();
        assertSame(state.actionHolder, got[0]);
        assertTrue(adapter.isReady());
        assertSame(adapter, state.adapter);
        assertNull(state.pendingTask);

        // 1 and 2: set the callbacks' value; unregister them from the application
        int[] created = {0};
        LifecycleCallbacks callbacks = new LifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, android.os.Bundle b) { created[0]++; }
        };
        new TaskRunner("v", 1, callbacks).run();
        assertEquals("v", callbacks.value);
        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
        new TaskRunner(callbacks, 2, activity.getApplication()).run();
        // A new activity created after kind 2 must not reach the unregistered callbacks.
        Robolectric.buildActivity(Activity.class).create();
        assertEquals(0, created[0]);

        // 3: the 2-argument method, or the 3-argument one when cached
        HashMap<Object, Object> target = new HashMap<>();
        // With only the two-argument method cached, kind 3 stores false under the key.
        ReflectionCache.twoArgMethod = HashMap.class.getMethod("put", Object.class, Object.class);
        new TaskRunner("k", 3, target).run();
        assertEquals(false, target.get("k"));
        ReflectionCache.threeArgMethod = HashMap.class.getMethod("replace", Object.class, Object.class, Object.class);
        new TaskRunner("k", 3, target).run();
        assertEquals("", target.get("k"));   // the hidden third argument is ""
        // Static cache: reset it so later tests see no three-argument method.
        ReflectionCache.threeArgMethod = null;

        // 4: delivers into the list under the hidden key (""); no list: nothing; no task: fails
        KeyedTaskQueue queue = new KeyedTaskQueue(10);
        QueuedTask task = new QueuedTask();
        // No list exists under the key yet, so this run must add nothing and throw nothing.
        new TaskRunner(queue, 4, task).run();
        LinkedList<Object> slot = new LinkedList<>();
        queue.map.put("", slot);
        new TaskRunner(queue, 4, task).run();
        assertEquals(1, slot.size());
        assertSame(task, slot.get(0));
        assertThrows(IllegalArgumentException.class, () -> new TaskRunner(queue, 4, null).run());

        // 5: the manager unregisters the entry and the registry forgets it by id
        Registry registry = new Registry();
        RegistryEntry entry = new RegistryEntry();
        entry.id = 7;
        // The entry is stored under its own id, which is what kind 5 removes it by.
        registry.entries.put(7, entry);
        registry.holder.manager = (registry.Manager) e -> got[0] = e;
        new TaskRunner(registry, 5, entry).run();
        assertSame(entry, got[0]);
        assertTrue(registry.entries.isEmpty());

        // 6: posts the next queued result; an empty queue fails
        EventBus bus = EventBus.builder().build();
        bus.register(this);
        TaskRunner poster = new TaskRunner(bus);
        Result result = new Result();
        ((KeyedTaskQueue) poster.secondary).add(result);
        poster.run();
        assertSame(result, got[1]);
        // The queue now holds nothing, so a second post throws.
        assertThrows(IllegalStateException.class, poster::run);
    }
}
