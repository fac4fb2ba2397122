/*
 * Manual demo of ProgressBar that prints four durations through conversionMillis, then runs 1000
 * steps of about 10 ms each so the bar fills over roughly ten seconds.
 */
package fr.telvilin.progressbar;

public class App {
    public static void main(String[] args) {
        System.out.println("Test ProgressBar");
        ProgressBar bar = new ProgressBar("Text", 1000, 50);
        System.out.println(bar.conversionMillis(23000));
        System.out.println(bar.conversionMillis(75000));
        System.out.println(bar.conversionMillis(186392000));
        System.out.println(bar.conversionMillis(1863920000));
        
        // A 10 ms refresh lets almost every step redraw the bar.
        bar.setRefresh(10);
        
        bar.start();
        for (int i=0; i<1000; i++) {
            try {       
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            bar.step();
        }
        bar.stop();
    }
}
