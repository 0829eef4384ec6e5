/*
 * Immutable three-part version number, each part 0 to 255, packed into one int b that drives
 * equality, hashing and ordering.
 */
package f;

public final class a_2 implements Comparable {



    public final int c;
    public final int d;
    public final int e;

    public a_2(int major, int minor, int patch) {
        this.c = major;
        this.d = minor;
        this.e = patch;

        boolean inRange=false;
        if(0 <= major && major <= 255){
            if(0 <= minor && minor <= 255){
                if(0 <= patch && patch <= 255){
                    inRange=true;
                }
            }

        }
        if (!inRange) {

            // Any part outside 0 to 255 rejects the whole version, and the message lists all three
            // parts.
            throw new IllegalArgumentException(new StringBuilder().append("Version components are out of range: ").append(major).append('.').append(minor).append('.').append(patch).toString().toString());
        } else {
            // Major fills bits 16 to 23, minor 8 to 15 and patch 0 to 7; for example 1.4.30 gives
            // 65536 + 1024 + 30 = 66590, and distinct versions always get distinct b.
            this.b = (this.c << 16) + (this.d << 8) + this.e;
        }
    }
    public String toString() {
        return new StringBuilder().append(c).append('.').append(d).append('.').append(e).toString();
    }

    public final int b;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            a_2 version = other instanceof a_2 ? (a_2)other : null;
            return version != null ? this.b == version.b : false;
        }
    }


    public int hashCode() {
        return this.b;
    }

    public int compareTo(Object item) {
        a_2 other =  (a_2)item ;
        f.d.b.a_2.b(other, "other");
        // b never exceeds 16777215, so the subtraction cannot overflow; a negative result means
        // this version is lower.
        return this.b - other.b;
    }

    public static final a_2 f_4 = new a_2(1, 4, 30);


}
