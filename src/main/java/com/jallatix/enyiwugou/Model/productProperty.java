package com.jallatix.enyiwugou.Model;

/** One property choice of a product. */
public class productProperty {
}
