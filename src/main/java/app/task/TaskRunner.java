/*
 * Runs one of several small jobs chosen by the numeric kind, using two untyped operands that run()
 * casts to whatever that kind expects. The jobs are: attaching a loaded text adapter, storing or
 * unregistering lifecycle callbacks, a reflective call, delivering a queued task, removing a
 * registry entry, posting a queued event to an EventBus, loading or handling a URL, answering
 * web-page permission requests for two web engines, announcing a file and showing a dialog, or
 * showing a toast. The kind and operands are fixed when the runner is built, and run() reads them
 * without changing them. If the operand types do not fit the kind, run() fails with
 * ClassCastException rather than at construction. Several string constants such as permission
 * names, markers and log tags come from decodeText followed by StringCodec.decodeString.
 */
package app.task;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Executors;

import actions.DialogClickListener;
import compat.LifecycleCallbacks;
import permission.PermissionHelper;
import compat.ReflectionCache;
import app.dialog.AlertParams;
import app.dialog.DialogBuilder;
import app.dialog.HandlerHolder;
import org.greenrobot.eventbus.EventBus;
import events.Result;
import menu.ActionHolder;
import registry.Manager;
import registry.Registry;
import registry.RegistryEntry;
import ui.BrowserClient;
import util.NotifyUtil;
import app.webview.BrowserChromeClient;
import app.webview.BrowserChromeClient2;
import app.webview2.KeyedTaskQueue;

import browser.app.R;

import app.web.main.StringCodec;
import app.web.main.WebViewActivity;

/**
 * Instances never change after construction: all three fields are final and are set once by one of
 * the constructors.
 */
public final class TaskRunner implements Runnable {
    // Selects which of the task bodies in run() is executed.
    public final int kind;
    /**
     * Their meaning and runtime type depend on kind; for kind 7, for example, primary is the
     * WebViewActivity and secondary the URL string to load.
     */
    public final Object primary, secondary;

    /**
     * Takes primary, kind, secondary in that order; the next constructor takes the same three
     * values as secondary, primary, kind, and both store them identically.
     */
    public TaskRunner(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        noopString();
    }

    public TaskRunner(Object secondary, Object primary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
        noopString();
    }

    // Kind 6: hands the next queued result to the event bus.
    public TaskRunner(EventBus eventBus) {
        this.kind = 6;
        this.primary = eventBus;
        // The queue is created here with argument 10, and case 6 takes the next Result from it
        // each time run() executes.
        this.secondary = new KeyedTaskQueue(10);
        noopString();
    }

    public static String noopString() {
        return "";
    }

    public static void noopPair(String first, String second) {
    }

    // Base64-decodes the input and unescapes the extracted payload; returns the input unchanged if decoding fails.
    public static String decodeText(String input) {
        String payload;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            String decoded = new String(bytes);
            noopString();
            VelocityTracker.obtain();
            payload = decoded.split("")[1];
        } catch (java.lang.Exception ex) {
            noopString();
            return input;
        }
        SystemClock.uptimeMillis();
        noopString();
        noopPair("\\'", "\\'");
        noopString();
        VelocityTracker.obtain();
        // Turns each escaped single quote, a backslash followed by a quote, back into a plain
        // quote character.
        String unescaped = payload.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        noopString();
        Locale.getDefault();
        noopString();
        noopPair("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        ViewConfiguration.getLongPressTimeout();
        noopString();
        Resources.getSystem();
        noopString();
        Resources.getSystem();
        String result = withNewlines.replace("", "");
        Runtime.getRuntime();
        noopString();
        return result;
    }

    @Override
    public void run() {
        // Each case casts primary and secondary to the types its kind needs and then returns.
        // Cases 4 and 6 throw on bad input, and case 3 rethrows only one narrow class of runtime
        // exception.
        switch (this.kind) {
            case 0:
                // The pending action is dispatched first. The adapter is attached only while the
                // anchor view is still in a window, which a non-null window token shows; a
                // detached or null anchor leaves state.adapter as it was.
                ReferenceState state = (ReferenceState) this.primary;
                ActionHolder actionHolder = state.actionHolder;
                if (actionHolder != null && actionHolder.listener != null) {
                    actionHolder.listener.dispatch(actionHolder);
                }
                View anchor = state.anchorView;
                if (anchor != null && anchor.getWindowToken() != null) {
                    CharSequenceAdapter adapter = (CharSequenceAdapter) this.secondary;
                    boolean ready = adapter.isReady();
                    // An adapter that is not ready but has a source is loaded from offset 0 and
                    // then treated as ready. One that is neither ready nor has a source is never
                    // attached.
                    if (!ready && adapter.source != null) {
                        adapter.load(0, 0, false, false);
                        ready = true;
                    }
                    if (ready) {
                        state.adapter = adapter;
                    }
                }
                // This is cleared on every path through case 0, so the state no longer points at
                // this runner once it has run.
                state.pendingTask = null;
                noopString();
                return;

            case 1:
                ((LifecycleCallbacks) this.secondary).value = this.primary;
                noopString();
                return;

            case 2:
                Application application = (Application) this.secondary;
                LifecycleCallbacks callback = (LifecycleCallbacks) this.primary;
                Locale.getDefault();
                // Kind 2 detaches the callbacks in primary from the Application in secondary, so
                // that object gets no further activity lifecycle events.
                application.unregisterActivityLifecycleCallbacks(callback);
                noopString();
                return;

            case 3:
                try {
                    // The three-argument method is used when the cache holds it, and otherwise the
                    // two-argument one. Both receive secondary as the target, primary as the first
                    // argument and FALSE as the flag.
                    Method optionalInvoker = ReflectionCache.threeArgMethod;
                    Object argument = this.primary;
                    Object target = this.secondary;
                    if (optionalInvoker != null) {
                        optionalInvoker.invoke(target, argument, Boolean.FALSE, StringCodec.decodeString(decodeText("")));
                    } else {
                        ReflectionCache.twoArgMethod.invoke(target, argument, Boolean.FALSE);
                    }
                } catch (RuntimeException re) {
                    // Only an exact RuntimeException, not a subclass, whose message starts with
                    // the decoded prefix is rethrown. Every other runtime failure is swallowed,
                    // including a NullPointerException when neither cached method is set.
                    if (re.getClass() == RuntimeException.class && re.getMessage() != null) {
                        String msg = re.getMessage();
                        noopString();
                        SystemClock.uptimeMillis();
                        if (msg.startsWith(StringCodec.decodeString(decodeText("")))) {
                            throw re;
                        }
                    }
                } catch (Throwable failure) {
                    noopString();
                    noopPair(noopString(), noopString());
                    // Checked failures from invoke, such as InvocationTargetException wrapping an
                    // error thrown by the target or IllegalAccessException, are logged with their
                    // stack trace and not propagated.
                    Log.e(StringCodec.decodeString(decodeText("")), StringCodec.decodeString(decodeText("")), failure);
                }
                noopString();
                return;

            case 4:
                // A null task is rejected with IllegalArgumentException. Otherwise the task is
                // handed to the list stored in the queue's map under the decoded key.
                KeyedTaskQueue queue = (KeyedTaskQueue) this.primary;
                androidx.fragment.app.QueuedTask task = (androidx.fragment.app.QueuedTask) this.secondary;
                if (task != null) {
                    noopString();
                    noopPair(noopString(), noopString());
                    String marker = StringCodec.decodeString(decodeText(""));
                    LinkedList slot = (LinkedList) queue.map.get(marker);
                    if (slot == null) {
                        // On a miss the map is read again while holding the lock of the interned
                        // key string; interning makes every equal key string yield the same lock
                        // object. If the second read also misses, the task is dropped without
                        // error.
                        synchronized (marker.intern()) {
                            slot = (LinkedList) queue.map.get(marker);
                            if (slot == null) {
                                noopString();
                                return;
                            }
                        }
                    }
                    KeyedTaskQueue.deliver(slot, task);
                    noopString();
                    return;
                } else {
                    queue.getClass();
                    noopString();
                    java.lang.Thread.currentThread();
                    String marker = StringCodec.decodeString(decodeText(""));
                    throw new IllegalArgumentException(marker);
                }

            case 5:
                // The entry is unregistered from the manager before its id is removed from the
                // registry's entries.
                Registry registry = (Registry) this.primary;
                Manager manager = (Manager) registry.holder.manager;
                RegistryEntry entry = (RegistryEntry) this.secondary;
                manager.unregister(entry);
                // Boxing the id selects remove(Object), so if entries is a list the id is matched
                // as a value rather than used as an index.
                registry.entries.remove(Integer.valueOf(entry.id));
                noopString();
                return;

            case 6:
                EventBus eventBus = (EventBus) this.primary;
                KeyedTaskQueue pending = (KeyedTaskQueue) this.secondary;
                // A non-null Result from the queue is posted to the bus. A null one is raised as
                // IllegalStateException instead of being ignored.
                Result event = pending.take();
                if (event != null) {
                    eventBus.post(event);
                    noopString();
                    return;
                }
                noopString();
                System.nanoTime();
                String marker = StringCodec.decodeString(decodeText(""));
                throw new IllegalStateException(marker);

            case 7:
                ((WebViewActivity) this.primary).loadUrl((String) this.secondary);
                noopString();
                return;

            case 8:
                HandlerHolder holder = (HandlerHolder) this.primary;
                // When the activity's handleUrl returns false for the URL, an AppTask of kind 10
                // wrapping this runner is posted to the activity's main handler instead of being
                // run inline.
                boolean handled = holder.activity.handleUrl(holder.activity.self, (String) this.secondary);
                if (!handled) {
                    holder.activity.mainHandler.post(new androidx.activity.AppTask(10, this));
                }
                noopString();
                return;

            case 9:
                BrowserClient helper = (BrowserClient) this.primary;
                // This is the same pattern as kind 8, but it reaches the host through the
                // BrowserClient in primary and posts an AppTask of kind 11.
                boolean urlHandled = helper.host.handleUrl(helper.host.self, (String) this.secondary);
                if (!urlHandled) {
                    helper.host.mainHandler.post(new androidx.activity.AppTask(11, this));
                }
                noopString();
                return;

            case 10:
                BrowserChromeClient chrome = (BrowserChromeClient) this.primary;
                PermissionRequest chromePermission = (PermissionRequest) this.secondary;
                // The loop visits every resource the page requested and may set permission to a
                // decoded permission name when the resource contains one of the decoded markers.
                // Later resources overwrite earlier picks, so the last matching resource decides.
                // With no match, permission keeps its initial value.
                String[] chromeResources = chromePermission.getResources();
                chrome.getClass();
                int len = chromeResources.length;
                noopString();
                java.lang.Thread.yield();
                String permission = noopString();
                int idx = 0;
                while (true) {
                    if (idx >= len) {
                        break;
                    }
                    String currentPermission = chromeResources[idx];
                    noopString();
                    SystemClock.uptimeMillis();
                    if (!currentPermission.contains(StringCodec.decodeString(decodeText("")))) {
                        noopString();
                        noopPair(noopString(), noopString());
                        if (currentPermission.contains(StringCodec.decodeString(decodeText("")))) {
                            noopString();
                            noopPair(noopString(), noopString());
                            permission = StringCodec.decodeString(decodeText(""));
                            noopString();
                            java.lang.Thread.yield();
                            if (!currentPermission.contains(StringCodec.decodeString(decodeText("")))) {
                                noopString();
                                java.util.concurrent.Executors.defaultThreadFactory();
                                if (!currentPermission.contains(StringCodec.decodeString(decodeText("")))) {
                                    idx++;
                                    continue;
                                }
                            }
                            noopString();
                            permission = StringCodec.decodeString(decodeText(""));
                            idx++;
                            continue;
                        }
                    } else {
                        noopString();
                        noopPair(noopString(), noopString());
                        permission = StringCodec.decodeString(decodeText(""));
                    }
                    noopString();
                    java.lang.Thread.yield();
                    if (!currentPermission.contains(StringCodec.decodeString(decodeText("")))) {
                        noopString();
                        java.util.concurrent.Executors.defaultThreadFactory();
                        if (!currentPermission.contains(StringCodec.decodeString(decodeText("")))) {
                            idx++;
                            continue;
                        }
                    }
                    noopString();
                    permission = StringCodec.decodeString(decodeText(""));
                    idx++;
                }
                // If no resource matched a marker, the runtime check is skipped entirely and all
                // requested resources are granted below.
                if (!noopString().equals(permission)) {
                    Context context = chrome.state.context;
                    String[] requested = new String[]{permission};
                    // A null context also skips the check and falls through to granting.
                    if (context != null) {
                        Boolean granted;
                        // Runtime permission checks apply from API 23 (Android 6.0). On older
                        // releases the request counts as granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean shouldRequest = false;
                            for (String current : requested) {
                                if (PermissionHelper.check(context, current) != PackageManager.PERMISSION_GRANTED) {
                                    shouldRequest = true;
                                    break;
                                }
                            }
                            if (shouldRequest) {
                                // Here context must be an Activity, or the cast throws. granted
                                // becomes FALSE whenever a request had to be issued, whatever the
                                // user later answers, so this page request is denied at once after
                                // a toast.
                                PermissionHelper.request((Activity) context, requested);
                                granted = Boolean.FALSE;
                            } else {
                                granted = Boolean.TRUE;
                            }
                        } else {
                            granted = Boolean.TRUE;
                        }
                        if (!granted) {
                            Context appContext = chrome.state.context;
                            noopString();
                            Collections.emptyList();
                            NotifyUtil.showToast(appContext, StringCodec.decodeString(decodeText("")));
                            chromePermission.deny();
                            return;
                        }
                    }
                }
                // Grants the full resource list the page asked for, not only the resource that
                // matched a marker.
                chromePermission.grant(chromePermission.getResources());
                noopString();
                return;

            case 11:
                BrowserChromeClient2 chrome2 = (BrowserChromeClient2) this.primary;
                // Kind 11 repeats kind 10's marker scan, permission check, toast and deny-or-grant
                // flow for the other web engine's PermissionRequest. It reads its context from
                // chrome2.holder.appContext.
                com.tencent.smtt.export.external.interfaces.PermissionRequest tbsPermission = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.secondary;
                String[] tbsResources = tbsPermission.getResources();
                chrome2.getClass();
                int count = tbsResources.length;
                noopString();
                noopPair(noopString(), noopString());
                String selected = noopString();
                int index = 0;
                while (true) {
                    if (index >= count) {
                        break;
                    }
                    String current = tbsResources[index];
                    noopString();
                    if (!current.contains(StringCodec.decodeString(decodeText("")))) {
                        noopString();
                        noopPair(noopString(), noopString());
                        if (current.contains(StringCodec.decodeString(decodeText("")))) {
                            noopString();
                            java.lang.Thread.currentThread();
                            selected = StringCodec.decodeString(decodeText(""));
                            noopString();
                            java.lang.Runtime.getRuntime();
                            if (!current.contains(StringCodec.decodeString(decodeText("")))) {
                                noopString();
                                if (!current.contains(StringCodec.decodeString(decodeText("")))) {
                                    index++;
                                    continue;
                                }
                            }
                            noopString();
                            android.content.res.Resources.getSystem();
                            selected = StringCodec.decodeString(decodeText(""));
                            index++;
                            continue;
                        }
                    } else {
                        noopString();
                        java.lang.Thread.currentThread();
                        selected = StringCodec.decodeString(decodeText(""));
                    }
                    noopString();
                    java.lang.Runtime.getRuntime();
                    if (!current.contains(StringCodec.decodeString(decodeText("")))) {
                        noopString();
                        if (!current.contains(StringCodec.decodeString(decodeText("")))) {
                            index++;
                            continue;
                        }
                    }
                    noopString();
                    android.content.res.Resources.getSystem();
                    selected = StringCodec.decodeString(decodeText(""));
                    index++;
                }
                String resolvedPermission = selected;
                // As in kind 10, when no resource matched, or when the context is null, the
                // request is granted without any check.
                if (!noopString().equals(resolvedPermission)) {
                    Context context = chrome2.holder.appContext;
                    String[] requested = new String[]{resolvedPermission};
                    if (context != null) {
                        Boolean granted;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean shouldRequest = false;
                            for (String current : requested) {
                                if (PermissionHelper.check(context, current) != PackageManager.PERMISSION_GRANTED) {
                                    shouldRequest = true;
                                    break;
                                }
                            }
                            if (shouldRequest) {
                                // The context held as appContext must be an Activity here for the
                                // cast to succeed. Issuing the request sets granted to FALSE, so
                                // the page is denied now.
                                PermissionHelper.request((Activity) context, requested);
                                granted = Boolean.FALSE;
                            } else {
                                granted = Boolean.TRUE;
                            }
                        } else {
                            granted = Boolean.TRUE;
                        }
                        if (!granted) {
                            Context appContext = chrome2.holder.appContext;
                            noopString();
                            noopPair(noopString(), noopString());
                            NotifyUtil.showToast(appContext, StringCodec.decodeString(decodeText("")));
                            tbsPermission.deny();
                            return;
                        }
                    }
                }
                // Every requested resource is granted, not just the one that matched a marker.
                tbsPermission.grant(tbsPermission.getResources());
                noopString();
                return;

            case 12:
                File archive = (File) this.primary;
                Context context = (Context) this.secondary;
                // Kind 12 first broadcasts an intent built from the decoded action and the file's
                // Uri. It then shows a dialog whose message formats the file into string resource
                // R.string.ap.
                Uri archiveUri = Uri.fromFile(archive);
                noopString();
                noopPair(noopString(), noopString());
                String action = StringCodec.decodeString(decodeText(""));
                Intent intent = new Intent(action, archiveUri);
                context.sendBroadcast(intent);
                DialogBuilder builder = new DialogBuilder(context);
                AlertParams params = (AlertParams) builder.params;
                params.title = params.context.getText(R.string.b6);
                params = (AlertParams) builder.params;
                params.message = String.format(context.getString(R.string.ap), archive);
                // Both listeners receive this runner and so can reach the same file and context.
                // They differ only in the int passed: 1 for the negative button and 0 for the
                // default button.
                DialogClickListener negativeListener = new DialogClickListener(this, 1);
                params = (AlertParams) builder.params;
                params.negativeButtonText = params.context.getText(R.string.ai);
                params = (AlertParams) builder.params;
                params.negativeButtonListener = negativeListener;
                builder.setDefaultButton(new DialogClickListener(this, 0));
                Dialog dialog = builder.create();
                // setCancelable(false) blocks back-press and outside-touch dismissal, so the
                // dialog closes only through its buttons.
                dialog.setCancelable(false);
                dialog.show();
                noopString();
                return;

            default:
                // Any kind not listed above shows primary as a long toast in the context held in
                // secondary. Here primary must be a String and secondary a Context, or the casts
                // throw.
                Toast.makeText((Context) this.secondary, (String) this.primary, Toast.LENGTH_LONG).show();
                noopString();
        }
    }
}
