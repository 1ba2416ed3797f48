// An application's use of the library: java ... example/UpdateExample.java <current version>, as the README says.
import com.gluonhq.updater.Updater;
import com.gluonhq.updater.asset.GithubReleaseAsset;

import java.nio.file.Path;

public class UpdateExample {

    public static void main(String[] args) throws Exception {
        // The current version comes from the first command-line argument; without one, reading it
        // throws ArrayIndexOutOfBoundsException.
        GithubReleaseAsset asset = new GithubReleaseAsset("example", "app") {
            @Override
            public String currentVersion() {
                return args[0];
            }
        };
        Updater updater = new Updater(asset);
        // UpdaterTest expects earlier downloads to be removed only when the later check finds the
        // current version up to date.
        updater.deleteDownloadedFiles(true);
        if (updater.isUpdateAvailable()) {
            // get() waits for the file; per UpdaterTest, a release lacking this system's installer
            // makes downloadInstaller throw NullPointerException.
            Path installer = updater.downloadInstaller().get();
            System.out.println("Update " + asset.latestVersion() + " downloaded to " + installer + ", installing it");
            updater.update(installer);
        } else {
            System.out.println("No update: " + args[0] + " is up to date (latest release " + asset.latestVersion() + ")");
        }
    }
}
