package app.web.main;

import java.security.Permission;

/** Runs an action and tells whether it called System.exit, which is stopped so that the tests go on. */
final class ExitGuard {
    static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, including restoring the previous manager afterwards.
        // Only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (RuntimeException e) {
            // The exit may reach here wrapped in other exceptions, so the whole cause chain is
            // searched.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof SecurityException && String.valueOf(t.getMessage()).startsWith("exit")) return true;
            }
            throw e;
        } finally {
            // Restored even when the action throws, so later tests run without the guard.
            System.setSecurityManager(before);
        }
    }
}
