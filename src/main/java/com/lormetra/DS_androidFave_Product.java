package com.lormetra;

/**
 * One favourite of DS_androidFaveDS: a row of its product table, the same as CM_androidFave's.
 */
public class DS_androidFave_Product extends CM_androidFave_Product {
}
