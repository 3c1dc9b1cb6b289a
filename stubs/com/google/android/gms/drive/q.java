// Stand-in for Google Play services.
package com.google.android.gms.drive;

public class q {

    final String title;

    private q(String title) {
        this.title = title;
    }

    public static class a {
        private String title;

        public a d(String title) {
            this.title = title;
            return this;
        }

        public q b() {
            return new q(title);
        }
    }
}
