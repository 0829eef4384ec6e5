/*
 * Thread whose run calls a() on the action given to its constructor.
 */
package f.c;

public final class a_2 extends Thread{
    public void run(){
        b.a();
    }
    public final f.d.a.a_2 b;

    public a_2(f.d.a.a_2 action) {
        super();
        this.b = action;
    }
}
