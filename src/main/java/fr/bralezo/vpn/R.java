package fr.bralezo.vpn;

/**
 * Resource identifiers used by the app.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class R {
    
    private R() {
    }
    
    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        
        private mipmap() {
        }
    }
    
    public static final class style {
        public static int Theme_Bralezo = 0x7f0e010a;
        
        private style() {
        }
    }
}
