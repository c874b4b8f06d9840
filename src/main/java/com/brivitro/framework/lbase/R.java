package com.brivitro.framework.lbase;

public final class R {
    
    private R() {
        
    }
    
}
