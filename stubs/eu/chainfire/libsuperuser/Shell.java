// Stand-in for eu.chainfire:libsuperuser (not served by the registries reached here): the root
// shell of a stand-in device. It carries out "settings put <system|secure|global> KEY VALUE" on
// the running app's Settings provider, as the device's settings command would; any other command
// fails as a shell would. Whether the device grants root is set by the host (the start or a test).
package eu.chainfire.libsuperuser;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.provider.Settings;

public final class Shell {
    private Shell() {
    }

    public static final class ShellDiedException extends Exception {
        ShellDiedException() {
            super("su: permission denied");
        }
    }

    public static final class SU {
        private static volatile boolean granted = false;

        private SU() {
        }

        public static boolean available() {
            // A flag the host sets, unlike libsuperuser, which tries a real su shell.
            return granted;
        }

        /** The host's part: whether this device grants root. */
        public static void setAvailable(boolean available) {
            granted = available;
        }
    }

    public static final class Pool {
        private Pool() {
        }

        public static final class SU {
            private SU() {
            }

            /** Runs the commands in order as root; returns the exit code of the last one. */
            public static int run(String[] commands) throws ShellDiedException {
                if (!Shell.SU.available()) {
                    throw new ShellDiedException();
                }
                int exitCode = 0;
                for (String command : commands) {
                    // Splits on whitespace only, where a shell would keep a quoted value whole.
                    exitCode = execute(command.trim().split("\\s+"));
                }
                return exitCode;
            }

            private static int execute(String[] args) {
                if (args.length == 0 || !args[0].equals("settings")) {
                    return 127; // command not found
                }
                if (args.length != 5 || !args[1].equals("put")) {
                    return 1;
                }
                ContentResolver resolver = ActivityThread.currentApplication().getContentResolver();
                switch (args[2]) {
                    case "system":
                        return Settings.System.putString(resolver, args[3], args[4]) ? 0 : 1;
                    case "secure":
                        return Settings.Secure.putString(resolver, args[3], args[4]) ? 0 : 1;
                    case "global":
                        return Settings.Global.putString(resolver, args[3], args[4]) ? 0 : 1;
                    default:
                        return 1;
                }
            }
        }
    }
}
