package com.fenrovo.opengl;

public final class R {
    public static final class bool {
        public static final int LockedTrueColor = 2130837552;

        public static final int TrueColorDefault = 2130837565;

        public static final int UnlockSettings = 2130837567;

        public static final int UnlockSettingsOverride = 2130837568;

        private bool() {

        }
    }

    public static final class drawable {
        public static final int px = 2131034195;

        private drawable() {

        }
    }


    public static final class string {
    	public static final int app_name = 2131296256;
        public static final int hello = 2131296299;

        private string() {

        }
    }

    private R() {

    }
}
