package it.zenviro.webapp.custom;

import java.io.File;

import telbetix.standin.FtpStore;

/**
 * The quality app as the README starts it: the FTP store on localhost:2121 over the folder where
 * the server's stand-in writes, then the war on Payara Micro.
 */
final class QualityApp {

    private static boolean ftpStarted;

    private QualityApp() {
    }

    static synchronized String url() throws Exception {
        if (!ftpStarted) {
            FtpStore.start(2123, "quality", "quality", new File("target/payara/ftp"));
            ftpStarted = true;
        }
        return PayaraMicro.url();
    }
}
