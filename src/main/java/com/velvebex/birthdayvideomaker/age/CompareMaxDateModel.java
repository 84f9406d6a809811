package com.velvebex.birthdayvideomaker.age;

class CompareMaxDateModel {

    private boolean isSecondDateMax;

    //this below constructor checks if second date is later than the first one or not.
    CompareMaxDateModel(int fdd, int fmm, int fyyyy, int sdd, int smm, int syyyy){
        // True only when the second date is strictly later. Equal dates give false.
        if((fyyyy<syyyy) || (fyyyy==syyyy && fmm<smm) || (fyyyy==syyyy && fmm==smm && fdd<sdd)){
            setSecondDateMax(true);
        }
        else{
            setSecondDateMax(false);
        }
    }

    boolean isSecondDateMax(){
        return isSecondDateMax;
    }

    private void setSecondDateMax(boolean secondDateMax) {
        isSecondDateMax = secondDateMax;
    }

}
