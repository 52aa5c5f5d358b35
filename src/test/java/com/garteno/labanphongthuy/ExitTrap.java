package com.garteno.labanphongthuy;

import java.security.Permission;

/** Traps System.exit while an action runs, so a test or the start goes on behind the licence check. */
public final class ExitTrap {

    /** Runs the action; returns the exit status it asked for, or null when it asked for none. */
    public static Integer run(Runnable action) {
        final Integer[] status = {null};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            if (status[0] == null) throw e;
        } finally {
            System.setSecurityManager(old);
        }
        return status[0];
    }
}
