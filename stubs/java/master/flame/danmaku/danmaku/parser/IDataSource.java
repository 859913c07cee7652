// Stand-in for DanmakuFlameMaster's data source type (master.flame.danmaku), which no package
// registry serves: the app only passes it on to its danmaku controller.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    /**
     * The raw danmaku data this source holds.
     */
    T data();
}
