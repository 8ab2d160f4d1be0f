/*
 * Runs the loader with url, extension path, proxy and an optional load count from the arguments,
 * or with built-in defaults and one load.
 */
package com.brilavia.selenium_cache_bot;

public class MainExecution {
    public static void main(String[] args){
        ChromeExecution exec;
        if (args.length>=3){
            int noLoads=1;
            if(args.length>3)
                noLoads=Integer.parseInt(args[3]);
            exec=new ChromeExecution(args[0], args[1], args[2]);
            exec.openPage(noLoads);
        }
        else{
            exec= new ChromeExecution("http://colorado.edu", "/home/user/Desktop/deadcode/Lacuna/analyzers/dynamic/chrome_extension_cache.crx", "127.0.0.1:9000");
            exec.openPage(1);
        }
        System.exit(0);
    }
}
