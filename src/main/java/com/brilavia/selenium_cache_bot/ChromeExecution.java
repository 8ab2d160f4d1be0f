/*
 * Starts a Chrome browser that emulates a phone, loads an extension and sends traffic through a
 * proxy, then opens one URL repeatedly. The constructor builds the options and launches the
 * browser. openPage loads the page the requested number of times, waiting after each load until
 * the document reports complete, and then closes the browser.
 */
package com.brilavia.selenium_cache_bot;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

public class ChromeExecution {
    ChromeDriver driver;
    String url;
    ChromeExecution(String url, String extensionPath, String proxyUrl){
        Map<String, Object> prefs = new HashMap<String, Object>();
        Map<String, Object> mobileEmulation=new HashMap<String, Object>();
        // A value of 2 blocks site notification prompts.
        prefs.put("profile.default_content_setting_values.notifications", 2);
        mobileEmulation.put("deviceName","Nexus 5");
        ChromeOptions options = new ChromeOptions();
        options.setExperimentalOption("prefs",prefs);
        options.setExperimentalOption("mobileEmulation",mobileEmulation);
        options.addExtensions(new File(extensionPath));
        options.addArguments("--ignore-certificate-errors");
        options.addArguments("--proxy-server="+proxyUrl);
        driver=new ChromeDriver(options);
        this.url=url;
    }
    private void waitForPageLoad(){
        String pageReadyState=driver
                .executeScript( "return document.readyState" ).toString();
        // Busy-polls with no pause or timeout until readyState is "complete", so a page that never
        // completes blocks here.
        while(!pageReadyState.equals("complete")){
            pageReadyState=driver
                    .executeScript( "return document.readyState" ).toString();
        }
        System.out.println("Page load complete");
    }
    public void openPage(int noLoads){

        try {
            for (int i=0;i<noLoads;i++) {
                driver.get(url);
                waitForPageLoad();
            }
        } finally {
            // Runs even when a load throws, so the browser is always closed, but the driver cannot
            // be used after openPage returns.
            driver.quit();
        }

    }
}
