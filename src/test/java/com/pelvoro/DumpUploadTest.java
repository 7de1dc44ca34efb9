/*
 * Checks crash-dump upload and file download against an in-memory FTP server on a fixed local
 * port. The test seeds a fake Unix file system, writes dump and non-dump files to a temporary
 * folder, runs FtpUploadUtil's upload twice and a download once, then inspects both the server
 * tree and the local folder. Only .dmp files are expected to travel, and each is expected to be
 * deleted locally only once the server has stored it. The settle rule keeps the test open until
 * the app's threads are done.
 */
package com.pelvoro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.AbstractFileSystemEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Crash dumps go to the dump FTP server; downLoadFile fetches from its /data. */
@RunWith(RobolectricTestRunner.class)
public class DumpUploadTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void dumpsUploadAndDataDownloads() throws Exception {
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        fs.add(new FileEntry("/data/config.txt", "server=2\n"));
        FakeFtpServer ftp = new FakeFtpServer();
        // Only the host is passed to FtpUploadUtil below, so the port it connects to has to be
        // this one for the test to pass.
        ftp.setServerControlPort(12421);
        ftp.addUserAccount(new UserAccount("dump", "YOUR_FTP_PASSWORD", "/"));
        ftp.setFileSystem(fs);
        ftp.start();
        try {
            // start() runs the server on its own thread, so the loop waits until it accepts
            // connections before the first upload.
            while (!ftp.isStarted()) {
                Thread.sleep(10);
            }
            File dir = tmp.newFolder("dumps");
            // CR, LF, a zero and 0xff are included so that any text-mode transfer or charset
            // conversion would change the stored bytes and fail the array comparison.
            byte[] dump = { 'M', 'D', 'M', 'P', '\r', '\n', 0, (byte) 0xff, '\n' };
            Files.write(new File(dir, "a.dmp").toPath(), dump);
            Files.write(new File(dir, "b.dmp").toPath(), new byte[] { 1, 2 });
            File notes = new File(dir, "notes.txt");
            // Same bytes under a .txt name, so only the extension decides that this file stays
            // behind.
            Files.write(notes.toPath(), dump);

            FtpUploadUtil.getInstance().startDumpUpload(dir.getPath(), "127.0.0.1");
            try (InputStream in = ((FileEntry) fs.getEntry("/dump/a.dmp")).createInputStream()) {
                assertArrayEquals(dump, in.readAllBytes());
            }
            assertTrue(fs.exists("/dump/b.dmp"));
            assertFalse(fs.exists("/dump/notes.txt"));
            assertFalse(new File(dir, "a.dmp").exists());
            assertFalse(new File(dir, "b.dmp").exists());
            assertTrue(notes.exists());

            // a store that the server refuses keeps the dump for a later upload
            ((AbstractFileSystemEntry) fs.getEntry("/dump")).setPermissionsFromString("r-xr-xr-x");
            Files.write(new File(dir, "c.dmp").toPath(), dump);
            FtpUploadUtil.getInstance().startDumpUpload(dir.getPath(), "127.0.0.1");
            assertFalse(fs.exists("/dump/c.dmp"));
            assertTrue(new File(dir, "c.dmp").exists());

            // The server side of this download is /data/config.txt from the seeded file system.
            File local = new File(tmp.getRoot(), "config.txt");
            assertTrue(FtpUploadUtil.getInstance().downLoadFile(local.getPath(), "config.txt"));
            assertEquals("server=2\n", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
        } finally {
            ftp.stop();
        }
    }
}
