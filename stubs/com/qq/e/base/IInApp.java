// Stand-in for the ad SDK's IInApp: a marker that the game's activity implements.
package com.qq.e.base;

public interface IInApp {
}
