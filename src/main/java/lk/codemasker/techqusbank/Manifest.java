/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package lk.codemasker.techqusbank;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="lk.codemasker.techqusbank.permission.C2D_MESSAGE";
    }
}
