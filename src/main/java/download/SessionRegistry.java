package download;

/** Where the running downloads are kept. */
public final class SessionRegistry {
    /**
     * Created when the class loads. DownloadInfo adds itself here in start() and removes itself in
     * finish().
     */
    public static final SessionHolder instance = new SessionHolder();
}
