// Stand-in: Flutter's engine and Dart executor.
package io.flutter.embedding.engine

class FlutterEngine { val dartExecutor = DartExecutor() }

class DartExecutor { val binaryMessenger = io.flutter.plugin.common.BinaryMessenger() }
