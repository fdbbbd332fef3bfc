// Stand-in for the MobFox banner listener (ad services are not rebuilt here).
package d;

public interface b_2 {
    /** An ad was loaded. */
    void a();

    /** No ad was available. */
    void b();
}
