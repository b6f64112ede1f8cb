package it.zenviro.webapp.custom;

import java.io.File;

import telbetix.standin.FtpStore;

/**
 * The quality app as the README starts it: the war on Payara Micro, then (once the war's folder is
 * laid anew) the FTP store on localhost:2121 over the folder where the server's stand-in writes.
 */
final class QualityApp {

    private static boolean ftpStarted;

    private QualityApp() {
    }

    static synchronized String url() throws Exception {
        String url = PayaraMicro.url();
        if (!ftpStarted) {
            FtpStore.start(2121, "quality", "quality", new File("target/payara/ftp"));
            ftpStarted = true;
        }
        return url;
    }
}
