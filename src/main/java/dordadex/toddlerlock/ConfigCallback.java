/*
 * ConfigFetchTask notifies this on its background thread once a fetch has finished.
 */
package dordadex.toddlerlock;

public interface ConfigCallback
{
    public void onConfigLoaded();
}
